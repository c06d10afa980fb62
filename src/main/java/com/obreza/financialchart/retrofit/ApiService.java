/*
 * Declares two asynchronous Retrofit calls that POST different request bodies to the same servlet
 * path; each returns void and reports the RTResponse or the failure through its Callback.
 */
package com.obreza.financialchart.retrofit;

import com.obreza.financialchart.postbody.NoBdPostBody;
import com.obreza.financialchart.postbody.QuotationPostBody;
import com.obreza.financialchart.response.RTResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface ApiService
{
    @POST("/tradeweb/tradeHttpServlet")
    public void getContractList(@Body NoBdPostBody clientBody, Callback<RTResponse> clientCallback);

    @POST("/tradeweb/tradeHttpServlet")
    public void getQuotationData(@Body QuotationPostBody quotationBody, Callback<RTResponse> quoCallback);
}

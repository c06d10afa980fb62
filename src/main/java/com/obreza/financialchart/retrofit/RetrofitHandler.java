/*
 * Retrofit error hook that passes each RetrofitError through unchanged as the throwable callers
 * receive.
 */
package com.obreza.financialchart.retrofit;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

public class RetrofitHandler implements ErrorHandler
{
    @Override
    public Throwable handleError(RetrofitError cause)
    {
        cause.getResponse();
        return cause;
    }
}

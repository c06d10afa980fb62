/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.obreza.financialchart.response;

public class CommonResponse {

}

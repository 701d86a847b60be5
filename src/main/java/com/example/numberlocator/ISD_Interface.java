/*
 * Callback that passes a chosen country's latitude and longitude onward.
 */
package com.example.numberlocator;

public interface ISD_Interface {
    public void callBack(double latitude, double longitude);
}

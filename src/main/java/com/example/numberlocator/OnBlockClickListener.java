/*
 * Callbacks for blocking or unblocking a number and reporting a status.
 */
package com.example.numberlocator;

public interface OnBlockClickListener {
    public void blockCall(String number);
    public void unBlockCall(String number);
    public void numStatus(int i);
}

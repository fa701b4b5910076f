/*
 * Callback through which the network tasks return their result string.
 */
package com.calbevex.network;

public interface NetworkTaskCompleteListener {
    void onNetworkComplete(String result);
}

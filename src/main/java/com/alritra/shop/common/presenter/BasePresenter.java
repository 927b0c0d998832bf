/*
 * Declares the start and stop lifecycle hooks every presenter implements.
 */
package com.alritra.shop.common.presenter;

public interface BasePresenter {

    void subscribe();

    void unSubscribe();
}

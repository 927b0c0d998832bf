package com.alritra.shop.common.api.bean;

/**
 * Both the city name and the Id are returned as strings.
 */
public interface CityInterface {

    /**
     * @return 城市名称
     */
    String getCityName();

    /**
     * @return 城市Id
     */
    String getID();


}

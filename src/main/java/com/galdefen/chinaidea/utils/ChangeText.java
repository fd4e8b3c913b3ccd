/*
 * Callback interface that hands a city name string to a receiver.
 */
package com.galdefen.chinaidea.utils;

public interface ChangeText {
     //把String的值接口到界面上
     void changeText(String cityName);
}

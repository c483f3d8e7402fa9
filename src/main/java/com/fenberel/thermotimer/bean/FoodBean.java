/*
 * Serializable description of a food and its doneness target temperatures, passed between screens
 * as the "foodBean" intent extra. Temperatures are in Celsius, and Float.MIN_VALUE marks a value
 * that is not set.
 */
package com.fenberel.thermotimer.bean;

import com.fenberel.thermotimer.R;

import java.io.Serializable;

/**
 * 食物的信息
 */
public class FoodBean implements Serializable {

    private static final long serialVersionUID = 4960023965219263662L;
    public int id;
    /**
     * Image used when a constructor supplies no image id.
     */
    public int foodImgId = R.drawable.add_level_list;
    public String foodName;
    public boolean isCustom;
    public FoodType foodType;

    /**
     * Float.MIN_VALUE means no custom degree; TempSettingActivity then shows the field blank.
     */
    public float degreeTemperature = Float.MIN_VALUE;// setting Temperature.

    public float welldone = Float.MIN_VALUE;
    public float rare = Float.MIN_VALUE;
    public float medRare = Float.MIN_VALUE;
    public float medium = Float.MIN_VALUE;

    /**
     * TempSettingActivity uses the type to choose the label of its fourth preset row.
     */
    public enum FoodType {
        INDOOR, BEEF,
        STANDARD, CUSTOM
    }

    public FoodBean(String name, float degree, boolean isCustom) {
        foodName = name;
        this.degreeTemperature = degree;
        this.isCustom = isCustom;
    }

    public FoodBean() {
    }

    public FoodBean(String name, int imgId) {
        this.foodImgId = imgId;
        this.foodName = name;
    }

    public FoodBean(String name, int imgId, FoodType type) {
        this.foodImgId = imgId;
        this.foodName = name;
        this.foodType = type;
    }
}

/*
 * Static fields shared across the whole process; of these, the shown code reads only appRunnig.
 */
package com.example.numberlocator;

import java.util.ArrayList;

public class Constants {
   public static String country;
   public static String province;
   public static String city;
   public static String address;
   public static String street;
   public static String addressline;
   public static double origin_latitude;
   public static double origin_longitude;
   /**
    * Defaults to false, which makes Block_Call_Info show the exit dialog on back.
    */
   public static boolean appRunnig;
   public static ArrayList<CitiesModel> CitiesDBarrayList;
   public static ArrayList<CarrierModel> CarrierDBarrayList;
}

/*
 * Holds a fixed table of cities, each with latitude, longitude and a UTC offset in hours. The
 * array position is the city index used in alarm keys of the form alarm_<index>_<Prayer>.
 * Inserting or reordering entries would therefore point saved toggles at different cities.
 */
package com.solnotro.kidsislamic;

/**
 * Bundled list of cities with coordinates and UTC offsets, used for offline
 * prayer time calculation.
 */
public class CityData {

    public static class City {
        public String name;
        public double lat, lon;
        /**
         * A fixed offset such as 5.0; no daylight-saving change is applied to it.
         */
        public double tz; // UTC offset hours
        public City(String n, double la, double lo, double t) { name = n; lat = la; lon = lo; tz = t; }
        /**
         * Anything that renders a city as text shows only its name.
         */
        @Override public String toString() { return name; }
    }

    /**
     * Thirteen entries, indices 0 (Karachi) through 12 (Dubai).
     */
    public static final City[] CITIES = {
        new City("Karachi", 24.8607, 67.0011, 5.0),
        new City("Lahore", 31.5497, 74.3436, 5.0),
        new City("Islamabad", 33.6844, 73.0479, 5.0),
        new City("Rawalpindi", 33.5651, 73.0169, 5.0),
        new City("Faisalabad", 31.4181, 73.0776, 5.0),
        new City("Multan", 30.1575, 71.5249, 5.0),
        new City("Peshawar", 34.0151, 71.5800, 5.0),
        new City("Quetta", 30.1798, 66.9750, 5.0),
        new City("Hyderabad", 25.3969, 68.3578, 5.0),
        new City("Sialkot", 32.4945, 74.5229, 5.0),
        new City("Makkah", 21.3891, 39.8579, 3.0),
        new City("Madinah", 24.5247, 39.5692, 3.0),
        new City("Dubai", 25.2048, 55.2708, 4.0),
    };
}

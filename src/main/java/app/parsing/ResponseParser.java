/*
 * Turns JSON text into either a pagination map or a list of Listing items, each time by filling a
 * fresh collection through OrderJsonParser and returning it. getInstance creates the shared
 * instance on first call and returns it afterwards.
 */
package app.parsing;

import java.util.ArrayList;
import java.util.HashMap;

import app.model.Listing;
import courier.parse.OrderJsonParser;

public class ResponseParser{
    public static  ResponseParser instance=null;

    public static  ResponseParser getInstance(){

        if(instance==null)
            instance = new ResponseParser();
        return instance;
    }

    /**
     * Any exception from OrderJsonParser propagates to the caller; no partial map is returned.
     */
    public  HashMap<String, Integer> parseIntegerMap(String json) throws Exception {

        HashMap<String, Integer> pagination = new HashMap<>();
        OrderJsonParser.parsePagination(pagination,json);
        return pagination;
    }

    public  ArrayList<Listing> parseItems(String json)throws Exception{

        ArrayList<Listing> items = new ArrayList<>();
        OrderJsonParser.addAdsFromJson(items,json);
        return items;
    }
}

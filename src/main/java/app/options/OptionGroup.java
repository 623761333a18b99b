/*
 * Holds a named group of SelectableOption entries; getOptions returns the live list, so callers
 * add or change options through it.
 */
package app.options;

import java.util.ArrayList;

public class OptionGroup {


    public String name="";
    public ArrayList<SelectableOption> options=new ArrayList<>();


    public ArrayList<SelectableOption> getOptions(){


        return options;
    }

    public String getName(){

        return name;
    }

    public void setName(String name) {

        this.name=name;
    }

    /**
     * Accepts a label but stores nothing, so getName is unaffected.
     */
    public void setLabel(String label) {
        //nothing to do
    }


}

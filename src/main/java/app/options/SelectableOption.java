/*
 * Plain holder for one choice's title, description and selected flag. Title and description start
 * empty rather than null, and setTimestamp accepts a value but keeps nothing.
 */
package app.options;

public class SelectableOption {

    public String title = "";
    public boolean selected = false;
    public String description = "";


    public String getTitle() {
        return title;
    }

    public String getDescription(){

        return description;
    }

    public boolean isSelected() {
        return selected;
    }



    public void setTimestamp(long timestamp) {
        //Nothing to do;
    }

    public void setTitle(String title) {

        this.title=title;
    }

    public void setSelected(boolean selected) {

        this.selected=selected;
    }

    public void setDescription(String description){

        this.description=description;
    }

}

/*
 * A serializable holder for one promotional entry: display strings, a CallAction kind, a selection
 * flag, a target OptionItem, a parent PromoItem and a list of OptionItem children. The fields are
 * public and are also reached through plain getters and setters that store the given value as is.
 * setChildren is the one setter that copies. The copy constructor shares every reference it copies
 * with its source, the children list included.
 */
package app.model2;

import java.io.Serializable;
import java.util.ArrayList;

import actions.CallAction;

public class PromoItem implements Serializable {
    public      String               text;
    public      String               name;
    public      String               description;
    public      String               subtitle;
    public      String               value;
    public      String               extra;
    /**
     * Null until setChildren runs or the copy constructor takes the source's list. After
     * setChildren it is never null.
     */
    public      ArrayList<OptionItem> children;
    public      CallAction           kind;
    public      boolean              selected;
    public      OptionItem           target;
    public      PromoItem            parent;
    public      String               tag;

    /**
     * Only text gets a starting value here. Every other field keeps its Java default, null or
     * false.
     */
    public PromoItem() {
        this.text = "text";
    }

    public CallAction getKind() {
        return this.kind;
    }

    public PromoItem getParent() {
        return this.parent;
    }

    public ArrayList<OptionItem> getChildren() {
        return this.children;
    }

    public String getTag() {
        return this.tag;
    }

    public String getText() {
        return this.text;
    }

    public OptionItem getTarget() {
        return this.target;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    public String getDescription() {
        return this.description;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setKind(CallAction inKind) {
        this.kind = inKind;
    }

    public void setParent(PromoItem inParent) {
        this.parent = inParent;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    /**
     * Builds a new list on each call, so later changes to the caller's list do not reach this
     * item. A null argument leaves an empty list rather than null.
     */
    public void setChildren(ArrayList<OptionItem> inChildren) {
        this.children = new ArrayList<>();

        if(inChildren != null) {
            this.children.addAll(inChildren);
        }
    }

    public void setTag(String inTag) {
        this.tag = inTag;
    }

    public void setSelected(boolean inSelected) {
        this.selected = inSelected;
    }

    public void setText(String inText) {
        this.text = inText;
    }

    public void setSubtitle(String inSubtitle) {
        this.subtitle = inSubtitle;
    }

    public void setName(String inName) {
        this.name = inName;
    }

    public void setExtra(String inExtra) {
        this.extra = inExtra;
    }

    public void setTarget(OptionItem inTarget) {
        this.target = inTarget;
    }

    public void setDescription(String inName) {
        this.description = inName;
    }

    public void setValue(String inValue) {
        this.value = inValue;
    }

    // Copies every field except the parent
    public PromoItem(PromoItem item) {
        this.description = item.description;
        this.name = item.name;
        this.subtitle = item.subtitle;
        this.value = item.value;
        this.extra = item.extra;
        this.text = item.text;
        // The copy and the source hold the same list object, so adding to one's children shows in
        // the other. Calling setChildren on either gives it a separate list.
        this.children = item.children;
        this.kind = item.kind;
        this.selected = item.selected;
        this.target = item.target;
        this.tag = item.tag;
    }
}

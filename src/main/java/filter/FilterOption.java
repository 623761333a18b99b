package filter;

/**
 * One choice of a selection list (a category, ...): its label, an optional description, icon and
 * icon colour, the value sent under its name, and whether it is picked.
 */
public interface FilterOption {
    String getName();

    String getValue();

    String getLabel();

    String getDescription();

    Integer getIcon();

    Integer getIconColor();

    boolean isSelected();

    void setSelected(boolean selected);
}

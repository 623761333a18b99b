package emptystate;

/** Row of the ads list shown when a search has no results. */
public class EmptyItem {
}

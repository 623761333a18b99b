package listitems;

/** Row of the ads list shown while the next page loads. */
public class LoadingItem {
}

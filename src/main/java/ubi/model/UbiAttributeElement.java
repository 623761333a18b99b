package ubi.model;

import java.io.Serializable;

/** One attribute of an ad (Listing.getAttributes()); nothing in the tree fills or reads one yet. */
public class UbiAttributeElement implements Serializable {
}

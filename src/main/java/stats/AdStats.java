package stats;

import java.io.Serializable;

/** An own ad's counters (the "stats" object of my-ads), kept on Listing by initGeoBounds. */
public class AdStats implements Serializable {
    public final int views, phones, conversations, receivedMessages, messages, favorites;

    public AdStats(int views, int phones, int conversations, int receivedMessages, int messages, int favorites) {
        this.views = views;
        this.phones = phones;
        this.conversations = conversations;
        this.receivedMessages = receivedMessages;
        this.messages = messages;
        this.favorites = favorites;
    }
}

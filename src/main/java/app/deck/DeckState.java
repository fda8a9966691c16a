/*
 * Holds the state of two decks, numbered 0 and 1: which one is active and whether each is enabled.
 */
package app.deck;

public class DeckState {

    private int activeDeck = 0;
    private int inactiveDeck = 1;
    private boolean[] enabledStates = new boolean[2];

    public boolean isEnabled(int deck) {
        return enabledStates[deck];
    }

    public int getActiveDeck() {
        return activeDeck;
    }

    public int getInactiveDeck() {
        return inactiveDeck;
    }


    public void setEnabled(int deck, boolean state) {
        enabledStates[deck] = state;
    }

    public void setActiveDeck(int deck) {
        activeDeck = deck;
        // Any value other than 0, even an out-of-range one, makes deck 0 the inactive deck.
        inactiveDeck = (deck == 0 ? 1 : 0);
    }
}

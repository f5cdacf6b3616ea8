package app.wallpapers.listeners;

/** Opens the item at a position; the value tells which list it came from. */
public interface ItemClickListener {
    void onItemClick(int position, String value);
}

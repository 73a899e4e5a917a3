package xzli.project.saed;

/**
 * A pattern panel with a region of interest, as saed_size_dialog reads and sets it: whether its
 * frame shows, its side and the TIFF ppi; the setters repaint the panel.
 */
public interface saed_roi_panel {
	boolean roi_shown();

	int roi_size();

	int roi_ppi();

	/** The largest side a region of interest may have: the side of the pattern area (pixels). */
	int roi_limit();

	void show_roi(boolean roiBool);

	void set_roi(int size, int ppi);
}

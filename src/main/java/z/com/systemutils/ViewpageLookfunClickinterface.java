package z.com.systemutils;

/** Tap on a picture of a PicsandcirclePageView. */
public interface ViewpageLookfunClickinterface {
	/** position: 0-based index of the picture. */
	void returnclick(int position);
}

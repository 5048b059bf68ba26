package unnamed;

import java.util.Vector;

/**
 * Artist and title of the track now playing, from a stream title "Artist - Title".
 */
public final class TrackInfo {
	public String artist;
	public String title;

	public TrackInfo(String streamTitle) {
		Vector parts = TextSplitter.split(streamTitle, " - ");
		int first = parts.size() > 1 ? 1 : 0;
		StringBuffer sb = new StringBuffer();

		for (int i = first; i < parts.size(); i++) {
			if (i > first) {
				sb.append(" - ");
			}

			sb.append((String)parts.elementAt(i));
		}

		artist = first == 1 ? (String)parts.elementAt(0) : "";
		title = sb.toString();
	}
}

/*
 * Reads a bundled UTF-8 text file through libGDX's internal files and parses it as DOB records.
 */
package se.jalvito.freja.io;

import com.badlogic.gdx.Gdx;

import se.jalvito.jesdob.DobFactory;
import se.jalvito.jesdob.IDobCollection;

public class DobGDXFactory {

	public static IDobCollection getDobsFromResource(String path) {
		return DobFactory.getDobs(DobFactory.DataFormat.DOB, Gdx.files.internal(path).readString("UTF-8"));
	}
}

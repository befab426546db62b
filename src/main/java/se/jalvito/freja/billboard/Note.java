package se.jalvito.freja.billboard;

/**
 * One entry on the billboard's notes.
 */
public class Note<T> {

	private final T value;

	public Note(T value) {
		this.value = value;
	}

	public T getValue() {
		return value;
	}
}

/*
 * Looks up a resource by its key and returns it as a plain Object.
 */
package se.jalvito.freja.io;

public interface IResourceManager {

	Object getResource(String key);
}

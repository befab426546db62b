/*
 * Splits text into rows; DialogManager uses it to wrap node text.
 */
package se.jalvito.freja.model.dialog;

import java.util.List;

public interface IStringSplitter {

    List<String> split(String text);

}

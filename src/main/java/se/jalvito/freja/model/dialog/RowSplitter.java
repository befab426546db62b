package se.jalvito.freja.model.dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits text into rows of at most maxLength characters, breaking between words. A word longer
 * than that gets a row of its own.
 */
public class RowSplitter implements IStringSplitter {

    private final int maxLength;

    public RowSplitter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public List<String> split(String text) {
        List<String> rows = new ArrayList<>();
        StringBuilder row = new StringBuilder();
        for (String word : text.trim().split("\\s+")) {
            if (row.length() > 0 && row.length() + 1 + word.length() > maxLength) {
                rows.add(row.toString());
                row.setLength(0);
            }
            if (row.length() > 0) row.append(' ');
            row.append(word);
        }
        if (row.length() > 0) rows.add(row.toString());
        return rows;
    }
}

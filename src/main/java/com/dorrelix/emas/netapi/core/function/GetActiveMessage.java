package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.AANInfoSingleRow;
import com.dorrelix.emas.netapi.AANMainListener;
import com.dorrelix.emas.netapi.core.AANFunction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Wraps function 70035. Rows are parsed with GetRows.Row, as for other row lists.
 */
public class GetActiveMessage extends AANFunction {

    public static final String RET_ID = "id";

    public GetActiveMessage() {

        super(70035, GetActiveMessage.class.getSimpleName());
    }

    /**
     * Returns the ID of the active message.
     *
     * @return Message ID
     */
    public String getMessageId() {
        return getStringValue(getOutput(), RET_ID);
    }

    /**
     * Returns the attribute rows.
     *
     * @return Returns all rows as a list of AANInfoSingleRow classes.
     */
    public List<AANInfoSingleRow> getRows() {
        // create the result list
        List<AANInfoSingleRow> resultList = new ArrayList<AANInfoSingleRow>();

        // get the general array from the result map
        List rowArray = (List) getOutputItem("rows");

        // do all the work for every element in the array
        for (Object arrayItem : rowArray) {
            // get attributes
            Map<String, Object> rowMap = (Map<String, Object>) arrayItem;

            // create the row
            AANInfoSingleRow row = new AANInfoSingleRow(new GetRows.Row(rowMap));

            // add it to the result list
            resultList.add(row);
        }
        // The "rows" array must be present and made of Maps, in server order.
        return resultList;
    }

    /**
     * messageInfo callback on the calling class named AANMainListener with
     * the message ID, the title taken from the first row (if there is more
     * than one row) and the remaining rows.
     */
    @Override
    public void complete() {
        AANMainListener listener = this.getListener();
        if (listener != null) {
            // get the rows
            List<AANInfoSingleRow> rowList = this.getRows();

            String title = null;

            // The first row becomes the title only when there are at least two rows. A single row
            // stays in the list and the title is null. For example, 3 rows give a title and 2
            // rows.
            if (rowList.size() > 1) {
                title = rowList.get(0).getText();
                // Removing the row only changes the list just built by getRows().
                rowList.remove(0);
            }
            listener.messageInfo(getMessageId(), title, rowList);
        }
    }
}

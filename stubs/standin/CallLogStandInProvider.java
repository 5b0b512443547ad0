package standin;

/**
 * Stand-in for the phone's call log provider (authority call_log): the calls table with
 * CallLog.Calls' column names.
 */
public class CallLogStandInProvider extends TableProvider {

    @Override
    protected String[] createStatements() {
        return new String[]{"CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, date INTEGER,"
                + " duration INTEGER NOT NULL DEFAULT 0, type INTEGER, name TEXT, new INTEGER NOT NULL DEFAULT 1)"};
    }
}

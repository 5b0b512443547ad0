package standin;

/**
 * Stand-in for the phone's SMS provider (authority sms): its inbox, content://sms/inbox.
 */
public class SmsStandInProvider extends TableProvider {

    @Override
    protected String[] createStatements() {
        return new String[]{"CREATE TABLE inbox (_id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT,"
                + " person INTEGER, date INTEGER, body TEXT)"};
    }
}

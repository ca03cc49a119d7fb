/*
 * Data access for the NotificationMessage table on top of a RoomDatabase. Each public query method
 * wraps a static helper in DBUtil.performBlocking. The helper prepares one SQLite statement on the
 * connection it is given, binds arguments, steps through the rows and closes the statement in a
 * finally block. Inserts and deletes go through two adapters built in the constructor, reached via
 * runInsert or runDelete and the matching instance methods. observeAll instead hands a query to
 * the database's invalidation tracker and returns the LiveData it creates for this table.
 */
package app.core;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NotificationDao implements NotificationDataSource {
    /**
     * Shared database that every method runs against, used by both the blocking calls and the
     * LiveData tracker.
     */
    public final RoomDatabase database;
    /**
     * Built once per DAO and reused for every insert; its SQL column list and its bind order must
     * stay in step.
     */
    public final EntityInsertAdapter<MessageEntity> insertAdapter;
    public final EntityDeleteOrUpdateAdapter<MessageEntity> deleteAdapter;

    public NotificationDao(RoomDatabase database) {
        this.database = database;
        insertAdapter = new EntityInsertAdapter<MessageEntity>() {
            @Override
            public String createQuery() {
                // nullif sends NULL in place of a uid of 0, leaving the key value to the column
                // definition; OR ABORT makes a constraint conflict fail the statement.
                return "INSERT OR ABORT INTO `NotificationMessage` (`uid`,`text`,`time`,`appPackage`,`color`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SQLiteStatement statement, MessageEntity entity) {
                // Parameters 1 to 5 follow the column list order uid, text, time, appPackage,
                // color; text and package bind SQL NULL when absent.
                statement.bindLong(1, entity.getUid());
                if (entity.getText() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.getText());
                }
                statement.bindLong(3, entity.getTime());
                if (entity.getAppPackage() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, entity.getAppPackage());
                }
                statement.bindLong(5, entity.getColor());
            }
        };
        deleteAdapter = new EntityDeleteOrUpdateAdapter<MessageEntity>() {
            @Override
            public String createQuery() {
                // Deletion matches on uid alone, so the entity's other fields are never read.
                return "DELETE FROM `NotificationMessage` WHERE `uid` = ?";
            }

            @Override
            public void bind(SQLiteStatement statement, MessageEntity entity) {
                statement.bindLong(1, entity.getUid());
            }
        };
    }

    /**
     * The term goes to LIKE unchanged, so the caller supplies any % wildcards; for example,
     * "%call%" matches any text containing call. A null term binds NULL, which matches no row. At
     * most the 500 highest uids come back, newest first.
     */
    public static List<MessageEntity> queryByText(String term, SQLiteConnection connection) {
        SQLiteStatement statement = connection.prepare("SELECT * from NotificationMessage WHERE text LIKE ? ORDER BY uid DESC LIMIT 500");
        List<MessageEntity> list;
        try {
            if (term == null) {
                statement.bindNull(1);
            } else {
                statement.bindText(1, term);
            }
            // Column positions are looked up once, before stepping, and the lookup throws if a
            // column is missing from the result.
            int uidIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "uid");
            int textIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "text");
            int timeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "time");
            int appPackageIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "appPackage");
            int colorIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "color");
            list = new ArrayList<>();
            while (statement.step()) {
                // uid and color are read as long and narrowed to int; text and appPackage stay
                // null when the column holds SQL NULL.
                int uid = (int) statement.getLong(uidIndex);
                boolean textIsNull = statement.isNull(textIndex);
                String appPackage = null;
                String text = textIsNull ? null : statement.getText(textIndex);
                long time = statement.getLong(timeIndex);
                if (!statement.isNull(appPackageIndex)) {
                    appPackage = statement.getText(appPackageIndex);
                }
                int color = (int) statement.getLong(colorIndex);
                // Each row becomes a new MessageEntity in query order, so the list keeps the
                // uid-descending order.
                list.add(new MessageEntity(uid, text, time, appPackage, color));
            }
        } finally {
            // Closing in finally releases the statement even when binding, column lookup or
            // stepping throws.
            statement.close();
        }
        return list;
    }

    /**
     * The null return lets this method be passed as a function to performBlocking in deleteAll.
     */
    public static Object queryDeleteAll(SQLiteConnection connection) {
        SQLiteStatement statement = connection.prepare("DELETE FROM NotificationMessage");
        try {
            // A single step runs the whole delete; no rows are read back.
            statement.step();
        } finally {
            statement.close();
        }
        return null;
    }

    /**
     * Static bridge that lets insert hand a lambda to performBlocking; the actual work happens in
     * insertInternal.
     */
    public static Object runInsert(NotificationDao dao, MessageEntity message, SQLiteConnection connection) {
        return dao.insertInternal(message, connection);
    }

    public static List<String> queryRecentPackages(int maxCount, SQLiteConnection connection) {
        // maxCount is widened to long and bound as the LIMIT value.
        SQLiteStatement statement = connection.prepare("SELECT DISTINCT(appPackage) FROM NotificationMessage ORDER BY uid DESC LIMIT ?");
        long limit = maxCount;
        List<String> list;
        try {
            statement.bindLong(1, limit);
            list = new ArrayList<>();
            while (statement.step()) {
                // A null package stays in the list as a null entry rather than being skipped.
                list.add(statement.isNull(0) ? null : statement.getText(0));
            }
        } finally {
            statement.close();
        }
        return list;
    }

    public static List<String> queryAppPackages(SQLiteConnection connection) {
        // Lists each distinct package once, with no ordering or limit; SQLite column names ignore
        // case, so apppackage refers to the appPackage column.
        SQLiteStatement statement = connection.prepare("SELECT DISTINCT(m.apppackage) FROM NotificationMessage m");
        List<String> list;
        try {
            list = new ArrayList<>();
            while (statement.step()) {
                list.add(statement.isNull(0) ? null : statement.getText(0));
            }
        } finally {
            statement.close();
        }
        return list;
    }

    public static Object runDelete(NotificationDao dao, MessageEntity message, SQLiteConnection connection) {
        return dao.deleteInternal(message, connection);
    }

    public static Integer queryCount(SQLiteConnection connection) {
        SQLiteStatement statement = connection.prepare("SELECT COUNT (*) FROM NotificationMessage");
        try {
            // One row is expected; if step finds none the count is 0, and the long result is
            // narrowed to int.
            return statement.step() ? (int) statement.getLong(0) : 0;
        } finally {
            statement.close();
        }
    }

    public static List<MessageEntity> queryByTimeRange(String startTime, String endTime, SQLiteConnection connection) {
        // strftime('%s', ?) turns each date string into Unix seconds, and *1000 puts it in the
        // same units as time, giving a range with an inclusive start and an exclusive end. For
        // example, seconds 100 and 200 select times 100000 through 199999. A null or unparseable
        // bound yields NULL, so no row matches.
        SQLiteStatement statement = connection.prepare("SELECT * FROM NotificationMessage where time >= (strftime('%s',?)*1000) and time < (strftime('%s',?)*1000) order by uid desc");
        List<MessageEntity> list;
        try {
            if (startTime == null) {
                statement.bindNull(1);
            } else {
                statement.bindText(1, startTime);
            }
            if (endTime == null) {
                statement.bindNull(2);
            } else {
                statement.bindText(2, endTime);
            }
            int uidIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "uid");
            int textIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "text");
            int timeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "time");
            int appPackageIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "appPackage");
            int colorIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "color");
            list = new ArrayList<>();
            while (statement.step()) {
                int uid = (int) statement.getLong(uidIndex);
                boolean textIsNull = statement.isNull(textIndex);
                String appPackage = null;
                String text = textIsNull ? null : statement.getText(textIndex);
                long time = statement.getLong(timeIndex);
                if (!statement.isNull(appPackageIndex)) {
                    appPackage = statement.getText(appPackageIndex);
                }
                int color = (int) statement.getLong(colorIndex);
                list.add(new MessageEntity(uid, text, time, appPackage, color));
            }
        } finally {
            statement.close();
        }
        return list;
    }

    public static List<MessageEntity> queryAll(SQLiteConnection connection) {
        // Same query and row mapping as queryAllObserved; this one serves the one-shot getAll
        // path.
        SQLiteStatement statement = connection.prepare("SELECT * FROM NotificationMessage ORDER BY uid DESC LIMIT 500");
        List<MessageEntity> list;
        try {
            int uidIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "uid");
            int textIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "text");
            int timeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "time");
            int appPackageIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "appPackage");
            int colorIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "color");
            list = new ArrayList<>();
            while (statement.step()) {
                int uid = (int) statement.getLong(uidIndex);
                boolean textIsNull = statement.isNull(textIndex);
                String appPackage = null;
                String text = textIsNull ? null : statement.getText(textIndex);
                long time = statement.getLong(timeIndex);
                if (!statement.isNull(appPackageIndex)) {
                    appPackage = statement.getText(appPackageIndex);
                }
                int color = (int) statement.getLong(colorIndex);
                list.add(new MessageEntity(uid, text, time, appPackage, color));
            }
        } finally {
            statement.close();
        }
        return list;
    }

    public static List<MessageEntity> queryByTextAndPackage(String term, String packageName, SQLiteConnection connection) {
        // Both arguments are LIKE patterns taken as given; unlike queryByText and queryAll, no row
        // limit applies here.
        SQLiteStatement statement = connection.prepare("SELECT * from NotificationMessage WHERE text LIKE ? and appPackage like ? ORDER BY uid DESC");
        List<MessageEntity> list;
        try {
            if (term == null) {
                statement.bindNull(1);
            } else {
                statement.bindText(1, term);
            }
            if (packageName == null) {
                statement.bindNull(2);
            } else {
                statement.bindText(2, packageName);
            }
            int uidIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "uid");
            int textIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "text");
            int timeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "time");
            int appPackageIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "appPackage");
            int colorIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "color");
            list = new ArrayList<>();
            while (statement.step()) {
                int uid = (int) statement.getLong(uidIndex);
                boolean textIsNull = statement.isNull(textIndex);
                String appPackage = null;
                String text = textIsNull ? null : statement.getText(textIndex);
                long time = statement.getLong(timeIndex);
                if (!statement.isNull(appPackageIndex)) {
                    appPackage = statement.getText(appPackageIndex);
                }
                int color = (int) statement.getLong(colorIndex);
                list.add(new MessageEntity(uid, text, time, appPackage, color));
            }
        } finally {
            statement.close();
        }
        return list;
    }

    public static List<MessageEntity> queryAllObserved(SQLiteConnection connection) {
        // Called through the LiveData from observeAll; returns up to 500 rows, highest uid first.
        SQLiteStatement statement = connection.prepare("SELECT * FROM NotificationMessage ORDER BY uid DESC LIMIT 500");
        List<MessageEntity> list;
        try {
            int uidIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "uid");
            int textIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "text");
            int timeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "time");
            int appPackageIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "appPackage");
            int colorIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "color");
            list = new ArrayList<>();
            while (statement.step()) {
                int uid = (int) statement.getLong(uidIndex);
                boolean textIsNull = statement.isNull(textIndex);
                String appPackage = null;
                String text = textIsNull ? null : statement.getText(textIndex);
                long time = statement.getLong(timeIndex);
                if (!statement.isNull(appPackageIndex)) {
                    appPackage = statement.getText(appPackageIndex);
                }
                int color = (int) statement.getLong(colorIndex);
                list.add(new MessageEntity(uid, text, time, appPackage, color));
            }
        } finally {
            statement.close();
        }
        return list;
    }

    /**
     * No type converters are needed, so an empty list is returned.
     */
    public static List getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public void deleteAll() {
        // Writes pass false, true to performBlocking and reads pass true, false; keep that pairing
        // when adding methods.
        DBUtil.performBlocking(database, false, true, NotificationDao::queryDeleteAll);
    }

    @Override
    public List<MessageEntity> findByTimeRange(String startTime, String endTime) {
        // Both bounds are captured by the lambda and bound as date strings in queryByTimeRange.
        return DBUtil.performBlocking(database, true, false, connection -> queryByTimeRange(startTime, endTime, connection));
    }

    @Override
    public List<String> getRecentPackages(int maxCount) {
        return DBUtil.performBlocking(database, true, false, connection -> queryRecentPackages(maxCount, connection));
    }

    @Override
    public int count() {
        // The Integer returned by queryCount is unboxed for the int result.
        return DBUtil.performBlocking(database, true, false, NotificationDao::queryCount);
    }

    @Override
    public LiveData<List<MessageEntity>> observeAll() {
        // The tracker watches the NotificationMessage table and reruns queryAllObserved for the
        // LiveData when that table changes, so inserts and deletes made here reach observers
        // without extra calls.
        return database.getInvalidationTracker().createLiveData(new String[]{"NotificationMessage"}, false, NotificationDao::queryAllObserved);
    }

    @Override
    public List<MessageEntity> findByText(String searchText) {
        return DBUtil.performBlocking(database, true, false, connection -> queryByText(searchText, connection));
    }

    @Override
    public List<MessageEntity> searchByTextAndPackage(String searchText, String packageName) {
        return DBUtil.performBlocking(database, true, false, connection -> queryByTextAndPackage(searchText, packageName, connection));
    }

    @Override
    public List<MessageEntity> getAll() {
        // getAll and observeAll read the same 500 newest rows, once as a plain list and once as
        // LiveData.
        return DBUtil.performBlocking(database, true, false, NotificationDao::queryAll);
    }

    @Override
    public List<String> getAppPackages() {
        return DBUtil.performBlocking(database, true, false, NotificationDao::queryAppPackages);
    }

    @Override
    public void insert(MessageEntity message) {
        // The lambda captures this so the static bridge can reach the instance's insert adapter.
        DBUtil.performBlocking(database, false, true, connection -> runInsert(this, message, connection));
    }

    @Override
    public void delete(MessageEntity message) {
        DBUtil.performBlocking(database, false, true, connection -> runDelete(this, message, connection));
    }

    /**
     * Returns null only to fill the Object result of the bridge methods; the adapter binds and
     * runs the statement.
     */
    public final Object deleteInternal(MessageEntity message, SQLiteConnection connection) {
        deleteAdapter.handle(connection, message);
        return null;
    }

    public final Object insertInternal(MessageEntity message, SQLiteConnection connection) {
        insertAdapter.insert(connection, message);
        return null;
    }
}

package toolkit.db;

import java.io.IOException;

/**
 * Writes and reads the psql objects under their own type ids.
 */
public interface ObjectAccessor {
	public void writeObject(Object obj, PsqlObjectOutputStream os) throws IOException;
	public Object readObject(short idType, PsqlObjectInputStream is) throws IOException, ClassNotFoundException;
}

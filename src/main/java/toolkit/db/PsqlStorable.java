package toolkit.db;

import java.io.IOException;
import java.io.OptionalDataException;

/**
 * An object that writes itself to and reads itself from the psql object streams.
 */
public interface PsqlStorable {
	public void writeObj(PsqlObjectOutputStream os) throws IOException;
	public void readObj(PsqlObjectInputStream is) throws IOException, ClassNotFoundException, OptionalDataException;
}

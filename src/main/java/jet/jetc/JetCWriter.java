/*
 * Serializes a tree of JetObject nodes into one binary layout: a header of eight big-endian ints,
 * a table of 4-byte string lengths, the pooled string bytes, the class body, and optional trailing
 * chunks for a catalog name and caller-supplied content. A public write call resets the per-call
 * state under the instance lock and interns the encoding name first. It then builds the body with
 * writeClassBody, which calls getProperties for each node; both intern names and values through
 * addString and get body room from ensureSpace. Body and strings are gathered in chunked buffers,
 * so the header's sizes are known before anything is output. All of that state is dropped when the
 * call ends.
 */
package jet.jetc;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.BytedProperty;
import jet.controls.Integerable;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetRootable;

/**
 * All working buffers live in fields, so calls on one instance are serialized on its lock, and
 * writeAllProperties is fixed at construction.
 */
public class JetCWriter {
	/**
	 * When true, keys come from the object itself rather than from a default instance, and values
	 * are compared with an empty string, so only null or empty values are dropped.
	 */
	private boolean writeAllProperties = false;
	/**
	 * Maps each interned string to its index; an index is given once, in first-use order, so
	 * repeated names and values share one table entry.
	 */
	private Hashtable stringIndexes = new Hashtable();
	private byte[] scratch = new byte[32];

	/**
	 * Bytes in body buffers already closed by ensureSpace; adding currentBodyPos gives the full
	 * body size.
	 */
	private int bodyLength;
	/**
	 * Body chunks in output order; bodyBufferLengths holds each closed chunk's used length, while
	 * the last chunk's length is currentBodyPos.
	 */
	private byte[][] bodyBuffers;
	private byte[] currentBody;
	private int[] bodyBufferLengths;
	private int currentBodyPos;
	private int bodyBufferCount;

	/**
	 * String bytes packed back to back across chunks; every chunk but the last is filled to its
	 * full array length.
	 */
	private byte[][] stringBuffers;
	/**
	 * Big-endian 4-byte length per string index, so its capacity in strings is its length divided
	 * by four.
	 */
	private byte[] stringLengths;
	private byte[] currentStringBuf;
	private int stringBufPos;
	/**
	 * Sum of encoded string lengths, used with stringCount for the header's string section size.
	 */
	private int stringBytes;
	private int stringCount;
	private int stringBufferCount;

	/**
	 * Taken from a parentless root's CatalogName during getProperties and cleared after each
	 * write.
	 */
	private String catalogName = null;

	/**
	 * Default instances keyed by Class, reused within one write and cleared after it.
	 */
	Hashtable prototypes = new Hashtable(30);


	private String fileName = null;

	private int catalogNameHash = "CatalogName".hashCode();

	/**
	 * Alternating name and value pairs, refilled for each node and written after its fixed 9-byte
	 * entries.
	 */
	private Vector bytedProps = new Vector(10);
	private Vector numericProps = new Vector(10);

	public JetCWriter() {
	}

	public JetCWriter(boolean writeAllProperties) {
		this.writeAllProperties = writeAllProperties;
	}

	// Walks the object tree depth-first and writes one record per node,
	// followed by the root's naming counts if there are any.
	private int writeClassBody(JetObject o, String className, byte[] content)
			throws InstantiationException, IllegalAccessException {
		// Explicit stacks replace recursion: for each open ancestor, the node, its child list and
		// the index of the next child to visit; all three grow by 20 slots together.
		Object[] parents = new Object[20];
		Vector[] childLists = new Vector[20];
		int[] childIndexes = new int[20];
		int depth = 0;
		int capacity = 20;
		JetObject current = o;
		String label = className;
		String name = o.getClass().getName();
		int tag = BinaryJetC.ClassDescriptionTagIdentifier;
		do {
			// 466 bytes cover the 14-byte record head plus the first batch of up to 50 nine-byte
			// entries, which getProperties writes without checking space.
			if (5000 <= currentBodyPos + 466) {
				ensureSpace(466);
			}
			// ClassDescriptionTagIdentifier marks the root, ChildrenTag a child. The root's label
			// is the given class name and its name the Java class name; a child's label is its
			// class name and its name the instance name.
			currentBody[currentBodyPos++] = (byte) tag;
			// Each string index is written as four big-endian bytes.
			int labelIdx = addString(label);
			currentBody[currentBodyPos++] = (byte) (labelIdx >> 24);
			currentBody[currentBodyPos++] = (byte) (labelIdx >> 16);
			currentBody[currentBodyPos++] = (byte) (labelIdx >> 8);
			currentBody[currentBodyPos++] = (byte) labelIdx;
			int nameIdx = addString(name);
			currentBody[currentBodyPos++] = (byte) (nameIdx >> 24);
			currentBody[currentBodyPos++] = (byte) (nameIdx >> 16);
			currentBody[currentBodyPos++] = (byte) (nameIdx >> 8);
			currentBody[currentBodyPos++] = (byte) nameIdx;
			currentBody[currentBodyPos++] = BinaryJetC.PropertyTagIndentifier;
			// the buffer may change while the properties are written
			byte[] lenBuf = currentBody;
			int lenPos = currentBodyPos;
			currentBodyPos += 4;
			// getProperties returns only the count of fixed 9-byte entries, so the stored length
			// covers those and not the byted or numeric records it appends after them.
			int propLen = 9 * getProperties(current);
			lenBuf[lenPos++] = (byte) (propLen >> 24);
			lenBuf[lenPos++] = (byte) (propLen >> 16);
			lenBuf[lenPos++] = (byte) (propLen >> 8);
			lenBuf[lenPos++] = (byte) propLen;
			Vector children;
			// A container with at least one child is pushed, and its first child becomes current
			// with next index 1; an empty container is handled as a leaf.
			if (current instanceof JetContainable
					&& (children = ((JetContainable) current).getChildren()).size() != 0) {
				if (depth >= capacity) {
					Object[] temp = new Object[capacity + 20];
					Vector[] temp2 = new Vector[capacity + 20];
					int[] temp3 = new int[capacity + 20];
					System.arraycopy(parents, 0, temp, 0, capacity);
					System.arraycopy(childLists, 0, temp2, 0, capacity);
					System.arraycopy(childIndexes, 0, temp3, 0, capacity);
					parents = temp;
					childLists = temp2;
					childIndexes = temp3;
					capacity += 20;
				}
				parents[depth] = current;
				childLists[depth] = children;
				childIndexes[depth++] = 1;
				current = (JetObject) children.elementAt(0);
				label = current.getClass().getName();
				name = current.getInstName();
				tag = BinaryJetC.ChildrenTag;
			} else {
				if (5000 <= currentBodyPos + 1) {
					ensureSpace(1);
				}
				// A node without children is closed by EndClassBodyTagIdentifier, and every
				// ancestor whose last child is done gets one more in the loop below.
				currentBody[currentBodyPos++] = BinaryJetC.EndClassBodyTagIdentifier;
				// Up to depth ancestors may close in the loop below, one byte each.
				if (5000 <= depth + currentBodyPos + 1) {
					ensureSpace(depth + 1);
				}
				// For a root with leaf children A and B the body reads root, A, End, B, End, End;
				// the last End closes the root as depth drops to 0, which also ends the outer
				// loop.
				while (depth > 0) {
					Vector siblings = childLists[depth - 1];
					assertTrue("v != null", siblings != null);
					int next = childIndexes[depth - 1];
					if (siblings.size() <= next) {
						depth--;
						currentBody[currentBodyPos++] = BinaryJetC.EndClassBodyTagIdentifier;
						continue;
					}
					childIndexes[depth - 1]++;
					current = (JetObject) siblings.elementAt(next);
					label = current.getClass().getName();
					name = current.getInstName();
					break;
				}
			}
		} while (depth > 0);
		// Only the root passed in is checked for naming counts, and only a non-empty table is
		// written.
		if (o instanceof JetRootable) {
			Hashtable namingCount = ((JetRootable) o).getNamingCount();
			if (namingCount != null && !namingCount.isEmpty()) {
				// mark the last terminator as followed by naming counts
				if (currentBodyPos == 0) {
					assertTrue(
							"classBodyBufferPointer >= 2 && classBody[classBodyBufferPointer-1] == currentBodyBuffer",
							bodyBufferCount >= 2 && bodyBuffers[bodyBufferCount - 1] == currentBody);
					bodyBuffers[bodyBufferCount - 2][bodyBufferLengths[bodyBufferCount - 2] - 1] = BinaryJetC.NameTableTagIndentifier;
				} else {
					currentBody[currentBodyPos - 1] = BinaryJetC.NameTableTagIndentifier;
				}
				int count = 0;
				// 409 bytes hold the 4-byte length, 50 eight-byte entries and the closing tag;
				// room is secured again after every 50 entries.
				if (5000 <= currentBodyPos + 409) {
					ensureSpace(409);
				}
				byte[] lenBuf = currentBody;
				int lenPos = currentBodyPos;
				currentBodyPos += 4;
				Enumeration e = namingCount.keys();
				while (e.hasMoreElements()) {
					String key = (String) e.nextElement();
					int keyIdx = addString(key);
					int value = ((Integer) namingCount.get(key)).intValue();
					currentBody[currentBodyPos++] = (byte) (keyIdx >> 24);
					currentBody[currentBodyPos++] = (byte) (keyIdx >> 16);
					currentBody[currentBodyPos++] = (byte) (keyIdx >> 8);
					currentBody[currentBodyPos++] = (byte) keyIdx;
					currentBody[currentBodyPos++] = (byte) (value >> 24);
					currentBody[currentBodyPos++] = (byte) (value >> 16);
					currentBody[currentBodyPos++] = (byte) (value >> 8);
					currentBody[currentBodyPos++] = (byte) value;
					count++;
					if (count % 50 == 0) {
						if (5000 <= currentBodyPos + 405) {
							ensureSpace(405);
						}
					}
				}
				// Each entry is a string index and an int value, eight bytes, so three names give
				// a length of 24.
				int len = count * 8;
				lenBuf[lenPos++] = (byte) (len >> 24);
				lenBuf[lenPos++] = (byte) (len >> 16);
				lenBuf[lenPos++] = (byte) (len >> 8);
				lenBuf[lenPos++] = (byte) len;
				currentBody[currentBodyPos++] = BinaryJetC.EndClassBodyTagIdentifier;
			}
		}
		// bodyLength counts only closed buffers, so the open buffer's position is added.
		return bodyLength + currentBodyPos;
	}

	/**
	 * Its body is empty, so none of the conditions passed to it are checked at run time.
	 */
	private final void assertTrue(String cause, boolean assumption) {
	}



	public void write(JetObject o, String fileName, String className)
			throws WriteFailureException {
		write(o, fileName, className, null);
	}

	/**
	 * Opens the named file, delegates to the stream form and closes the file afterwards; an
	 * IOException from opening becomes a WriteFailureException with the JET_6 message, a failing
	 * close one with JET_2.
	 */
	public void write(JetObject o, String fileName, String className,
			byte[] content) throws WriteFailureException {
		assertTrue(" o != null && fileName != null && className != null", o != null
				&& fileName != null && className != null);

		// Stored only so the stream form can prefix its error messages with the file name.
		this.fileName = fileName;
		OutputStream os = null;
		try {
			os = new FileOutputStream(fileName);
			write(o, os, className, content);
		} catch (IOException e) {
			throw new WriteFailureException(JResource.getMessage("JET_6", fileName));
		} finally {
			try {
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				throw new WriteFailureException(JResource.getMessage ("JET_2", fileName));
			}
		}
	}

	public void write(JetObject o, OutputStream os, String className)
			throws WriteFailureException {
		write(o, os, className, null);
	}

	public void write(JetObject o, OutputStream os, String className,
			byte[] content) throws WriteFailureException {
		assertTrue("o != null && os != null && className != null", o != null && os != null
				&& className != null);

		// The lock spans the whole build and write because every buffer is a field.
		synchronized (this) {

			// Each call starts with one 5000-byte body buffer, one 5000-byte string buffer and
			// room for 20 string lengths.
			bodyBuffers = new byte[20][];
			currentBody = bodyBuffers[0] = new byte[5000];
			bodyBufferLengths = new int[20];
			bodyBufferCount = 1;
			currentBodyPos = 0;
			bodyLength = 0;

			stringBuffers = new byte[20][];
			currentStringBuf = stringBuffers[0] = new byte[5000];
			stringLengths = new byte[80];
			stringBufPos = 0;
			stringBufferCount = 1;
			stringBytes = 0;
			stringCount = 0;

			try {
				// Interned first on an empty index map, so the encoding name gets string index 0.
				addString(BinaryJetC.ENCODING);
				// The body is built completely before the header, which carries the final string
				// count, string section size and body length.
				bodyLength = writeClassBody(o, className, content);
				writeHeader(os);
				os.write(stringLengths, 0, stringCount * 4);
				// Every string buffer but the last is full, so it is written at its array length;
				// the last only up to stringBufPos.
				for (int i = 0; i < stringBufferCount - 1; i++) {
					os.write(stringBuffers[i], 0, stringBuffers[i].length);
				}
				os.write(stringBuffers[stringBufferCount - 1], 0, stringBufPos);
				// Closed body buffers use their recorded lengths; the open one ends at
				// currentBodyPos.
				for (int i = 0; i < bodyBufferCount - 1; i++) {
					os.write(bodyBuffers[i], 0, bodyBufferLengths[i]);
				}
				os.write(bodyBuffers[bodyBufferCount - 1], 0, currentBodyPos);
				// catalogName is known only after the body was built.
				if (catalogName != null && catalogName.length() > 0) {
					writeChunk(
							os,
							BinaryJetC.GUNameTagIdentifier,
							catalogName.getBytes(BinaryJetC.ENCODING));
				}
				if (content != null && content.length > 0) {
					writeChunk(os, BinaryJetC.formulaClassTagIdentifier, content);
				}
			} catch (UnsupportedEncodingException e) {
				throw new WriteFailureException(
						(fileName == null ? "" : (fileName + ": "))
								+ e.getMessage());
			} catch (IOException e) {
				throw new WriteFailureException(
						(fileName == null ? "" : (fileName + ": "))
								+ e.getMessage());
			} catch (InstantiationException e) {
				throw new WriteFailureException(
						(fileName == null ? "" : (fileName + ": "))
								+ e.getMessage());
			} catch (IllegalAccessException e) {
				throw new WriteFailureException(
						(fileName == null ? "" : (fileName + ": "))
								+ e.getMessage());
			} finally {
				// Clearing here, even after a failure, keeps strings, prototypes and the catalog
				// name from leaking into the next write.
				bodyBuffers = null;
				bodyBufferLengths = null;
				stringBuffers = null;
				stringLengths = null;
				stringIndexes.clear();
				prototypes.clear();
				fileName = null;
				catalogName = null;
			}
		}
	}

	/**
	 * Writes eight big-endian ints: two fixed constants, the string section size, the string
	 * count, the body length, then 0, 501 and 0; with 3 strings of 20 bytes in all the size is 3 *
	 * 4 + 20 = 32.
	 */
	private void writeHeader(OutputStream os) {
		try {
			DataOutputStream out = new DataOutputStream(os);
			out.writeInt(-87098658);
			out.writeInt(65547);
			out.writeInt(stringCount * 4 + stringBytes);
			out.writeInt(stringCount);
			out.writeInt(bodyLength);
			out.writeInt(0);
			out.writeInt(501);
			out.writeInt(0);

		} catch (Throwable e) {
			// Any exception, IOException included, is rethrown unchanged.
			throw rethrow(e);
		}
	}

	/**
	 * Writes a node's properties into the body and returns how many 9-byte entries it wrote;
	 * byte-array, Long and Double values are gathered during the scan and appended afterwards as
	 * length-prefixed records.
	 */
	private int getProperties(JetObject o)
			throws InstantiationException, IllegalAccessException {
		try {
			int propCount = 0;
			int total = 0;
			boolean isRootNode = (o instanceof JetRootable && o.getParent() == null);
			// The default instance comes from the class's no-argument constructor and supplies the
			// values each property is compared with.
			JetObject prototypeInstance = (JetObject) prototypes.get(o
					.getClass());
			if (prototypeInstance == null) {
				prototypeInstance = (JetObject) o.getClass().newInstance();
				prototypes.put(o.getClass(), prototypeInstance);
			}

			bytedProps.removeAllElements();
			numericProps.removeAllElements();
			int j;
			Enumeration e;
			if (writeAllProperties) {
				e = o.getProperties().keys();
			} else {
				e = prototypeInstance.getProperties().keys();
			}
			while (e.hasMoreElements()) {
				String pName = (String) e.nextElement();
				JetProperty property = o.nameToProperty(pName);
				JetProperty prototypeProperty = prototypeInstance
						.nameToProperty(pName);

				// A parentless root's CatalogName is kept out of the body and written after it as
				// a GUNameTagIdentifier chunk; the hash test is a cheap filter before equals.
				if (isRootNode && pName.hashCode() == catalogNameHash
						&& pName.equals("CatalogName")) {
					catalogName = property.toString();
					continue;
				}

				// Byte-array values skip the 9-byte form and are written after the scan.
				if (property instanceof BytedProperty) {
					bytedProps.addElement(pName);
					bytedProps.addElement(((BytedProperty) property)
							.toByteArray());
					continue;
				}

				// The name is interned here, so it stays in the string table even when the value
				// below equals the default and the entry is skipped.
				int pNameIdx = addString(pName);
				int data = 0;
				byte type;
				// PTypeString is a string, PTypeReference a reference string, PTypeNull a null
				// value or default, PTypeSpecial the changeBy object's string, PTypeInt an int,
				// PTypeFloat float bits; data holds a string index or the 32-bit value.
				if (property.isChangeByOther()
						&& (property.getChangeBy() == null)) {
					type = BinaryJetC.PTypeSpecial;
					data = addString(property.getChangeByObject().toString());
				} else if (prototypeProperty instanceof JetReference) {
					String psValue = property.toUnitString();
					if (psValue == null) {
						type = BinaryJetC.PTypeNull;
					} else {
						type = BinaryJetC.PTypeReference;
						data = addString(psValue);
					}
				} else {

					// Without writeAllProperties a value equal to the default instance's is not
					// written; with it only null or empty values are.
					String psValue = writeAllProperties ? "" : prototypeProperty.toUnitString();
					String pValue = property.toUnitString();

					if (pValue == null || pValue.equals(psValue)) {
						continue;
					}

					if (property instanceof Integerable) {
						if (property.isNull()) {
							type = BinaryJetC.PTypeNull;
						} else {
							Object propertyObj = property.getObject();
							if (propertyObj != null) {
								// Long and Double need eight bytes and cannot fit the 4-byte data
								// field, so they become separate records.
								if (propertyObj instanceof Double
										|| propertyObj instanceof Long) {
									numericProps.addElement(pName);
									numericProps.addElement(propertyObj);
									continue;
								}
								if (propertyObj instanceof Float) {
									type = BinaryJetC.PTypeFloat;
									data = Float
											.floatToIntBits(((Float) propertyObj)
													.floatValue());
								} else {
									type = BinaryJetC.PTypeInt;
									data = ((Integerable) property).getInt();
								}
							} else {
								type = BinaryJetC.PTypeInt;
								data = 0;
							}
						}
					} else {
						// The null type follows the default instance's value being null, while the
						// value's string is still stored.
						if (psValue == null) {
							type = BinaryJetC.PTypeNull;
						} else {
							type = BinaryJetC.PTypeString;
						}
						data = addString(pValue);
					}
				}
				// Entries are counted in batches of 50: at the 50th, room for it and 49 more (450
				// bytes plus one) is secured, and 50 is added to total; 120 entries give 50 + 50 +
				// 20.
				propCount++;
				if (propCount >= 50) {
					if (5000 < currentBodyPos + 451) {
						ensureSpace(451);
					}
					total += 50;
					propCount = 0;
				}
				currentBody[currentBodyPos++] = (byte) (pNameIdx >> 24);
				currentBody[currentBodyPos++] = (byte) (pNameIdx >> 16);
				currentBody[currentBodyPos++] = (byte) (pNameIdx >> 8);
				currentBody[currentBodyPos++] = (byte) pNameIdx;
				currentBody[currentBodyPos++] = type;
				currentBody[currentBodyPos++] = (byte) (data >> 24);
				currentBody[currentBodyPos++] = (byte) (data >> 16);
				currentBody[currentBodyPos++] = (byte) (data >> 8);
				currentBody[currentBodyPos++] = (byte) data;
			}
			if (propCount != 0) {
				total += propCount;
			}

			int size = bytedProps.size();
			if (size > 0) {
				j = 0;
				do {
					String ppName = (String) bytedProps.elementAt(j++);
					assertTrue("j < i", j < size);
					byte[] psValue = (byte[]) bytedProps.elementAt(j++);
					// Record: tag, 4-byte length, name index, raw bytes; the length counts the
					// name index and bytes, so a 10-byte value gives length 14 and a 19-byte
					// record.
					int propLen = 8 + psValue.length;
					if (5000 < currentBodyPos + 1 + propLen) {
						ensureSpace(1 + propLen);
					}
					propLen -= 4;
					currentBody[currentBodyPos++] = BinaryJetC.BytesTypedPropertyTagIdentifier;
					currentBody[currentBodyPos++] = (byte) (propLen >> 24);
					currentBody[currentBodyPos++] = (byte) (propLen >> 16);
					currentBody[currentBodyPos++] = (byte) (propLen >> 8);
					currentBody[currentBodyPos++] = (byte) propLen;
					int pNameIdx = addString(ppName);
					currentBody[currentBodyPos++] = (byte) (pNameIdx >> 24);
					currentBody[currentBodyPos++] = (byte) (pNameIdx >> 16);
					currentBody[currentBodyPos++] = (byte) (pNameIdx >> 8);
					currentBody[currentBodyPos++] = (byte) pNameIdx;
					System.arraycopy(psValue, 0, currentBody, currentBodyPos,
							psValue.length);
					currentBodyPos += psValue.length;
				} while (j < size);
			}
			size = numericProps.size();
			if (size > 0) {
				j = 0;
				do {
					// Fixed 17-byte record: tag 10 for Long or 11 for Double, length 12, name
					// index and the eight value bytes.
					int propLen = 16;
					String ppName = (String) numericProps.elementAt(j++);
					assertTrue("j < i", j < size);
					Object propertyObj = numericProps.elementAt(j++);
					if (5000 < currentBodyPos + 1 + propLen) {
						ensureSpace(1 + propLen);
					}
					propLen -= 4;
					currentBody[currentBodyPos++] = propertyObj instanceof Long ? (byte) 10
							: (byte) 11;
					currentBody[currentBodyPos++] = (byte) (propLen >> 24);
					currentBody[currentBodyPos++] = (byte) (propLen >> 16);
					currentBody[currentBodyPos++] = (byte) (propLen >> 8);
					currentBody[currentBodyPos++] = (byte) propLen;
					int pNameIdx = addString(ppName);
					currentBody[currentBodyPos++] = (byte) (pNameIdx >> 24);
					currentBody[currentBodyPos++] = (byte) (pNameIdx >> 16);
					currentBody[currentBodyPos++] = (byte) (pNameIdx >> 8);
					currentBody[currentBodyPos++] = (byte) pNameIdx;
					// A Double is stored as its doubleToLongBits pattern, written big-endian like
					// a Long.
					long data = propertyObj instanceof Long ? ((Long) propertyObj)
							.longValue()
							: Double.doubleToLongBits(((Double) propertyObj)
									.doubleValue());
					currentBody[currentBodyPos++] = (byte) (data >> 56);
					currentBody[currentBodyPos++] = (byte) (data >> 48);
					currentBody[currentBodyPos++] = (byte) (data >> 40);
					currentBody[currentBodyPos++] = (byte) (data >> 32);
					currentBody[currentBodyPos++] = (byte) (data >> 24);
					currentBody[currentBodyPos++] = (byte) (data >> 16);
					currentBody[currentBodyPos++] = (byte) (data >> 8);
					currentBody[currentBodyPos++] = (byte) data;
				} while (j < size);
			}
			return total;
		} catch (Throwable th) {
			// Checked exceptions pass through unchanged.
			throw rethrow(th);
		}
	}

	private void ensureSpace(int size) {
		// A full buffer is closed with its used length recorded, and a fresh buffer of at least
		// 5000 bytes, large enough for size, becomes current.
		if ((5000 <= currentBodyPos + size + 1)) {
			assertTrue(
					" size + 1) < (BufferStep / 10) : " + (size + 1) + " : " + (500),
					size + 1 < (5000 / 10));
			// The closed buffer's used length is recorded for write and added to bodyLength.
			bodyBufferLengths[bodyBufferCount - 1] = currentBodyPos;
			bodyLength += currentBodyPos;
			// The buffer and length arrays grow together by 20 slots.
			if (bodyBufferCount >= bodyBuffers.length) {
				byte[][] temp = new byte[bodyBuffers.length + 20][];
				int[] temp2 = new int[bodyBuffers.length + 20];
				System.arraycopy(bodyBuffers, 0, temp, 0, bodyBuffers.length);
				System.arraycopy(bodyBufferLengths, 0, temp2, 0,
						bodyBuffers.length);
				bodyBuffers = temp;
				bodyBufferLengths = temp2;
			}
			// A request over 4999 bytes gets a buffer of exactly size + 1 bytes.
			byte[] buf = new byte[Math.max(5000, size + 1)];
			bodyBuffers[bodyBufferCount++] = buf;
			currentBody = buf;
			currentBodyPos = 0;
		}

	}

	/**
	 * Returns the index for s, interning it on first sight: its encoded bytes join the string
	 * buffers, possibly split over two, and its length goes into stringLengths.
	 */
	private int addString(String s) {
		try {
			assertTrue("s != null", s != null);
			Object a = stringIndexes.get(s);
			if (a == null) {
				stringIndexes.put(s, new Integer(stringCount));
				byte[] bytes = s.getBytes(BinaryJetC.ENCODING);
				int len = bytes.length;
				stringBytes += len;
				int remaining;
				// With stringBufPos at 4990 and a 25-byte string, 10 bytes fill the current buffer
				// and 15 open a new one, leaving stringBufPos at 15.
				if (len <= (remaining = 5000 - stringBufPos)) {
					System.arraycopy(bytes, 0, currentStringBuf, stringBufPos,
							len);
					stringBufPos += len;
				} else {
					if (remaining > 0) {
						System.arraycopy(bytes, 0, currentStringBuf,
								stringBufPos, remaining);
					}
					int remaining2 = len - remaining;
					byte[] buf2;
					// A tail of 5000 or more bytes gets a buffer of exactly its size, then a fresh
					// empty buffer becomes current, so the tail buffer counts as full.
					buf2 = new byte[remaining2 >= 5000 ? remaining2
							: 5000];
					System.arraycopy(bytes, remaining, buf2, 0, remaining2);
					if ((stringBufferCount + 1) >= 20) {
						byte[][] temp;
						temp = new byte[stringBufferCount + 20
								+ (remaining2 >= 5000 ? 1 : 0)][];
						System.arraycopy(stringBuffers, 0, temp, 0,
								stringBufferCount);
						stringBuffers = temp;
					}
					stringBuffers[stringBufferCount++] = buf2;
					if (remaining2 >= 5000) {
						buf2 = new byte[5000];
						stringBuffers[stringBufferCount++] = buf2;
						stringBufPos = 0;
					} else {
						stringBufPos = remaining2;
					}
					currentStringBuf = buf2;
				}
				// With 80 bytes there is room for 20 lengths; the 21st string grows it to 160
				// bytes.
				if (stringCount >= stringLengths.length >> 2) {
					byte[] temp = new byte[stringLengths.length + 80];
					System.arraycopy(stringLengths, 0, temp, 0,
							stringLengths.length);
					stringLengths = temp;
				}
				int i = stringCount * 4;
				stringLengths[i] = (byte) (len >> 24);
				stringLengths[i + 1] = (byte) (len >> 16);
				stringLengths[i + 2] = (byte) (len >> 8);
				stringLengths[i + 3] = (byte) len;
				return stringCount++;
			}
			return ((Integer) a).intValue();
		} catch (Throwable th) {
			// An unsupported encoding passes through unchanged.
			throw rethrow(th);
		}
	}

	/**
	 * Chunk layout: kind byte, big-endian length equal to the content length plus 4, then the
	 * content; 6 content bytes give length 10.
	 */
	private void writeChunk(OutputStream os, byte kind, byte[] content) {
		try {
			assertTrue("content != null", content != null);
			byte[] b = new byte[5];
			int len = content.length + 4;
			b[0] = kind;
			b[1] = (byte) (len >> 24);
			b[2] = (byte) (len >> 16);
			b[3] = (byte) (len >> 8);
			b[4] = (byte) len;
			os.write(b);
			os.write(content);
		} catch (Throwable th) {
			throw rethrow(th);
		}
	}

	// Rethrows any throwable, checked or not, without wrapping it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
		// The cast to T is erased, so th is thrown as it is; callers write throw rethrow(...) so
		// the compiler sees the statement never completing.
		throw (T) th;
	}

}

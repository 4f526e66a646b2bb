package jet.universe.engine;

/**
 * A column of a fake table: its resource name and whether it is used only in the local where part.
 */
class UFakeColumn {
  String name;
  boolean isFldInWhere;

  UFakeColumn(String resName, boolean isInWhere) {
    name = resName;
    isFldInWhere = isInWhere;
  }

  public String toString() {
    return name + (isFldInWhere ? "(where)" : "");
  }
}

package jet.groupengine;

/**
 * The orders of groups and their names in templates: ASCENDING (0), DESCENDING (1), ORIGINAL
 * (3, not sorted). An unknown name is taken as ASCENDING.
 */
class GroupConstant {

	static int getOrderForString(String o) {
		if (GroupModel.SORT_DESC_STR.equalsIgnoreCase(o))
			return GroupModel.DESCENDING;
		if (GroupModel.NO_SORT_STR.equalsIgnoreCase(o))
			return GroupModel.NOTSORTED;
		return GroupModel.ASCENDING;
	}

	static String getStringForOrder(int number) {
		switch (number) {
		case GroupModel.DESCENDING:
			return GroupModel.SORT_DESC_STR;
		case GroupModel.NOTSORTED:
			return GroupModel.NO_SORT_STR;
		default:
			return GroupModel.SORT_ASC_STR;
		}
	}
}

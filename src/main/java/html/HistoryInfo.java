package html;

public class HistoryInfo {
}

package jet.bean;

public interface StopExportListener {
}

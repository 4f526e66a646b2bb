package jet.bean;

public interface ExportRefreshListener {
}

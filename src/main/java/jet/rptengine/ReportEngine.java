package jet.rptengine;

public interface ReportEngine {
}

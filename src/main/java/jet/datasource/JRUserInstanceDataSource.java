package jet.datasource;

import jet.bean.EngSInfo;

/**
 * A user data source that is told the engine's instance before it gives its data.
 */
public interface JRUserInstanceDataSource extends JRUserDataSource {
    public void setInstance(EngSInfo instance);
}

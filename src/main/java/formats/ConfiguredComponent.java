package formats;

import components.Component;
import config.Settings;

/** A component built from settings and a flag value. */
public class ConfiguredComponent extends Component {
    public final Settings settings;
    public final int flags;

    public ConfiguredComponent(Settings settings, int flags) {
        this.settings = settings;
        this.flags = flags;
    }
}

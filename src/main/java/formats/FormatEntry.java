package formats;

public class FormatEntry {
}

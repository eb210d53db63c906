/*
 * TrackerOption.init returns a new, empty TrackerOption on each call.
 */
package custom;

public class TrackerOption
{
    public static TrackerOption init()
    {
        return new TrackerOption();
    }
}

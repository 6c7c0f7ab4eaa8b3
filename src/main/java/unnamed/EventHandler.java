package unnamed;

public interface EventHandler
{
	public void handleEvent(PersistentSetting setting);
}

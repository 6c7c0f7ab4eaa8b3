package unnamed;

public interface EventHandler
{
	public void handleEvent(Bookmark setting);
}

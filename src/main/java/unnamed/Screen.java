package unnamed;

public interface Screen extends StringPredicate {
}

package Y1;

/** Stands for Material's dropdown-menu end icon delegate (package-private in the library): ClickDispatcher kind 4. */
public class j_2 {
    /** Toggles the dropdown. */
    public void u() {
    }
}

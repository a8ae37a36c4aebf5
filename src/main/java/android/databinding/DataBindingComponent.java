package android.databinding;

/**
 * The data binding compiler normally generates this interface. No layout here declares a binding
 * adapter that needs an instance, so it stays empty.
 */
public interface DataBindingComponent {
}

package activityresult;

public interface ActivityResultRegistryOwner {

    Object dispatch(final int arg0, final Object... arg1);

    ActivityResultRegistry getActivityResultRegistry();

}

package cc.cyleren.major.common.util;

public class AppConstants2 {

    /**
     * The constant is a compile-time constant, so it is reachable as
     * AppConstants2.Defaults.defaultCode even though Defaults is an inner class.
     */
    public class Defaults {
		public static final String defaultCode = "111111";
	}

}

package idiomas.mundo.traductor;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {

	public static final class permission {
		/**
		 * Holds the full permission name, whose package differs from this class's package.
		 */
		public static final String C2D_MESSAGE = "idiomas.mundo.traductor.espanol.frances.permission.C2D_MESSAGE";
	}
}

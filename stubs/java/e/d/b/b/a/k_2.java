package e.d.b.b.a;

/** Stand-in for the Baidu face SDK's LivenessTypeEnum (named e.d.b.b.a.k_2 in the code): the liveness actions asked of the user. */
public enum k_2 {
    Eye
}

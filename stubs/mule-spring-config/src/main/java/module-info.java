// Stand-in for the host runtime's Spring configuration module, which can't be had here: the bti module calls none of it.
module org.mule.runtime.spring.config {
}
